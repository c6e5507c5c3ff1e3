/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. The pen's shapes: only hand writing.
 */
package cn.hzw.doodle;

public enum DoodleShape {
    HAND_WRITE
}
