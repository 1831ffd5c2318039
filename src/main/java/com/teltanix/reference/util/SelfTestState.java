package com.teltanix.reference.util;

/**
 * The two states of the self-test leak: adding objects to its map, or removing them.
 * There is one instance of each, so states compare by identity.
 */
final class SelfTestState {

    private static final SelfTestState ADDING = new SelfTestState();
    private static final SelfTestState REMOVING = new SelfTestState();

    private SelfTestState() {
    }

    static SelfTestState adding() {
        return ADDING;
    }

    static SelfTestState removing() {
        return REMOVING;
    }
}
