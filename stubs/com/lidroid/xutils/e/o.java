// Stand-in for xUtils 2's pausable task interface (obfuscated name e.o), which no registry serves.
package com.lidroid.xutils.e;

public interface o {
	void pause();

	void resume();
}
