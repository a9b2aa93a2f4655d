// Stand-in for xUtils 2's HTTP method enum (obfuscated name d.b.d), which no registry serves.
package com.lidroid.xutils.d.b;

public enum d {
	GET, POST
}
