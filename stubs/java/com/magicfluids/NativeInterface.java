package com.magicfluids;

/**
 * Stand-in for the binding of the native fluid renderer (not rebuilt): it only counts the times
 * the screen was cleared.
 */
public class NativeInterface {
    public int clears = 0;

    public void clearScreen() {
        clears++;
    }
}
