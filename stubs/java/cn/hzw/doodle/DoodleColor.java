/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. A plain colour for the pen.
 */
package cn.hzw.doodle;

public class DoodleColor {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
