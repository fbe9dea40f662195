/*
 * Runs a hierarchical state machine on a Handler's looper, where each TraceScope state may have a
 * parent and a message the current state rejects goes up to its parent. States are registered with
 * addState, parents first. start pushes the initial state's chain onto stateStack root-first,
 * calling logEnter on each. handleMessage offers each message to the top state; if transitionTo
 * was called meanwhile, it then exits states down to the nearest active ancestor, enters the new
 * chain and replays deferred messages at the front of the queue.
 */
package com.huawei.hisight.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class HandlerStateMachine extends Handler {
    /**
     * Reserved code: a message with what equal to -1 ends the machine instead of reaching any
     * state.
     */
    private static final int TERMINATE = -1;

    private String name;

    /**
     * Active states from the root at index 0 to the current state on top; access is synchronized
     * on the list itself.
     */
    private final ArrayList<StateInfo> stateStack = new ArrayList<>(1);

    /**
     * Holds a state chain leaf-first between buildTempStack or start and pushTempStack.
     */
    private ArrayList<StateInfo> tempStack = new ArrayList<>(1);

    private HashMap<TraceScope, StateInfo> stateInfoMap = new HashMap<>(1);

    private final ArrayList<Message> deferredMessages = new ArrayList<>(1);

    private TraceScope destState;

    public HandlerStateMachine(Looper looper, String name) {
        super(looper);
        this.name = name;
    }

    /**
     * Appends in reverse, so a leaf-first chain [D, C] lands as C then D, parents below children.
     */
    private void updateTempStack() {
        for (int i = tempStack.size() - 1; i >= 0; i--) {
            stateStack.add(tempStack.get(i));
        }
        tempStack.clear();
    }

    /**
     * Returns the size before the push, which is the index of the first newly pushed state, for
     * exitStates.
     */
    private int pushTempStack() {
        int currStackSize;
        synchronized (stateStack) {
            currStackSize = stateStack.size();
            updateTempStack();
        }
        return currStackSize;
    }

    /**
     * topActive stays on the stack; every state above it gets logExit and is marked inactive.
     */
    private void popStatesUntil(StateInfo topActive) {
        synchronized (stateStack) {
            while (stateStack.size() > 0) {
                StateInfo curStateInfo = stateStack.get(stateStack.size() - 1);
                if (curStateInfo == topActive) {
                    break;
                }
                curStateInfo.state.logExit();
                curStateInfo.active = false;
                stateStack.remove(stateStack.size() - 1);
            }
        }
    }

    /**
     * Runs from index currStackSize upward, so parents are entered before their children.
     */
    private void exitStates(int currStackSize) {
        synchronized (stateStack) {
            for (int i = currStackSize; i < stateStack.size(); i++) {
                stateStack.get(i).state.logEnter();
                stateStack.get(i).active = true;
            }
        }
    }

    /**
     * Returns the first active ancestor of the target, or null when the root is reached without
     * one. Example: with stack [A, B] and D a child of C, a child of A, tempStack becomes [D, C]
     * and A is returned.
     */
    private StateInfo buildTempStack(TraceScope targetState) {
        StateInfo newStateInfo = stateInfoMap.get(targetState);
        tempStack.clear();
        if (newStateInfo != null) {
            do {
                tempStack.add(newStateInfo);
                newStateInfo = newStateInfo.parent;
            } while (newStateInfo != null && !newStateInfo.active);
        }
        return newStateInfo;
    }

    /**
     * Converts a message code to the text used in logs.
     *
     * @param what the message code
     */
    public String whatToString(int what) {
        return "" + what;
    }

    private void logDebug(String msg) {
        Logger.debug(name + "-SM", msg);
    }

    private void logError(String msg) {
        Logger.error(name + "-SM", msg);
    }

    public static class StateInfo {
        // current state
        TraceScope state;

        // parent stateInfo
        StateInfo parent;

        // the stateInfo is active if entered
        boolean active;

        private StateInfo() {}

        @Override
        public String toString() {
            return "state=" + state.toString() + ",isActive=" + active + ",parent="
                    + ((parent == null) ? "null" : parent.state.toString());
        }
    }

    public TraceScope getCurrentState() {
        synchronized (stateStack) {
            if (!stateStack.isEmpty()) {
                return stateStack.get(stateStack.size() - 1).state;
            }
        }
        return null;
    }

    public String getCurrentStateName() {
        TraceScope currentState = getCurrentState();
        if (currentState != null) {
            return currentState.toString();
        }
        return null;
    }

    public void transitionTo(TraceScope destState) {
        logDebug("transfer to: " + destState);
        this.destState = destState;
    }

    public void addState(TraceScope state) {
        addState(state, null);
    }

    public void addState(TraceScope state, TraceScope parent) {
        // A duplicate state or an unregistered parent is logged and ignored, so a parent must be
        // added before its children.
        if (stateInfoMap.get(state) != null) {
            logError("the state already exists.");
            return;
        }

        StateInfo parentStateInfo = null;
        if (parent != null) {
            parentStateInfo = stateInfoMap.get(parent);
            if (parentStateInfo == null) {
                logError("parent not exist.");
                return;
            }
        }

        StateInfo stateInfo = new StateInfo();
        stateInfo.state = state;
        stateInfo.parent = parentStateInfo;
        stateInfo.active = false;
        stateInfoMap.put(state, stateInfo);
    }

    public void terminate() {
        sendWhat(TERMINATE);
    }

    public void start(TraceScope initState) {
        StateInfo stateInfo = stateInfoMap.get(initState);
        if (stateInfo == null) {
            logError("state not found " + initState);
            return;
        }

        // Walks from the initial state up to the root; pushTempStack reverses the chain and
        // exitStates(0) enters every state from the root down.
        while (stateInfo != null) {
            tempStack.add(stateInfo);
            stateInfo = stateInfo.parent;
        }
        pushTempStack();
        exitStates(0);
    }

    /**
     * Send a message whose content is msgId.
     *
     * @param what the msgId
     */
    public void sendWhat(int what) {
        sendMessage(obtainMessage(what));
    }

    /**
     * Send a message whose content is msgId and arg1.
     *
     * @param what the msgId
     * @param arg1 the arg1
     */
    public void sendWhatArg(int what, int arg1) {
        sendMessage(obtainMessage(what, arg1, 0));
    }

    /**
     * Send a message whose content is msgId and obj.
     *
     * @param what the msgId
     * @param obj the message obj
     */
    public void sendWhatObj(int what, Object obj) {
        sendMessage(obtainMessage(what, obj));
    }

    private void sendDeferredMessages() {
        // Walking backwards while pushing each to the front leaves the first deferred message
        // first, ahead of anything already queued.
        for (int i = deferredMessages.size() - 1; i >= 0; i--) {
            Message msg = deferredMessages.get(i);
            sendMessageAtFrontOfQueue(msg);
        }
        deferredMessages.clear();
    }

    /**
     * Defer processing of a message until transitioning to a new state.
     *
     * @param msg The message to defer
     * @return true if msg is deferred
     */
    public boolean deferMessage(Message msg) {
        synchronized (deferredMessages) {
            // The looper recycles the original after handling, so a copy is kept; deferred
            // messages are resent only after a transition.
            Message newMsg = obtainMessage();
            newMsg.copyFrom(msg);
            return deferredMessages.add(newMsg);
        }
    }


    @Override
    public String toString() {
        TraceScope state = getCurrentState();
        return "name=" + name + " state=" + state;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        logDebug("handleMessage: what = " + whatToString(msg.what));
        // Looper.quit drops messages still queued, so nothing reaches a state after this.
        if (msg.what == TERMINATE) {
            logDebug("this state machine terminated.");
            getLooper().quit();
            synchronized (stateStack) {
                stateStack.clear();
            }
            tempStack.clear();
            stateInfoMap.clear();
            deferredMessages.clear();
            return;
        } else if (stateInfoMap.isEmpty()) {
            logError("mStateInfoMap is empty.");
            return;
        }

        StateInfo curStateInfo;
        synchronized (stateStack) {
            curStateInfo = stateStack.get(stateStack.size() - 1);
        }

        // receive message
        do {
            // state handles the message
            if (curStateInfo.state.filterMessage(msg)) {
                break;
            }

            // state won't handle the message, send to parent state
            curStateInfo = curStateInfo.parent;
        } while (curStateInfo != null);

        // Example: stack [A, B], target D with chain D, C, A. B is exited, C and D are pushed and
        // entered, giving [A, C, D]; destState is then cleared so the next message does not repeat
        // the move.
        if (destState != null) {
            logDebug("transfer to " + destState.toString());
            popStatesUntil(buildTempStack(destState));
            int currStackSize = pushTempStack();
            exitStates(currStackSize);
            sendDeferredMessages();
            destState = null;
        }
    }
}
