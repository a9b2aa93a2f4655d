// Stand-in for xUtils 2's TaskHandler, which no registry serves.
package com.lidroid.xutils.task;

public interface TaskHandler {
	void pause();

	void resume();
}
