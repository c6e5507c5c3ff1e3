/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. The drawing surface (DoodleView).
 */
package cn.hzw.doodle.core;

public interface IDoodle {
}
