// Stand-in for the host control framework's frame data type; nothing in the project calls into it.
package ch.psi.pshell.imaging;

public class Data {
}
