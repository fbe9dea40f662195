/*
 * Process-wide static list of deferred tasks. Each task is an abstract Runnable subclass with no
 * members of its own.
 */
package com.dalsaria.screencast.startup;

import java.util.ArrayList;
import java.util.List;

public final class PendingTasks
{
    public static final List<PendingTask> pendingTasks = new ArrayList<>();

    public static abstract class PendingTask implements Runnable{

    }

}
