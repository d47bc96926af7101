package com.solralix.entity;

/**
 * The newest version of the app (SolralixSpAppliction.version).
 */
public class Version {
}
