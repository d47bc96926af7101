// Stand-in for the Umeng community location module: locates nothing.
package com.umeng.community.location;

public class DefaultLocationImpl {
}
