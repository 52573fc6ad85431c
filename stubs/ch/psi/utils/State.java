// Stand-in for the host control framework's device states: only the values the project uses.
package ch.psi.utils;

public enum State {
    Ready, Busy
}
