package com.solralix.db.entity;

/**
 * A region read back from db_address for the region picker: a DBAddress row.
 */
public class AddressInfo extends DBAddress {
}
