/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. An item that can be selected; hand writing makes none.
 */
package cn.hzw.doodle.core;

public interface IDoodleSelectableItem {
}
