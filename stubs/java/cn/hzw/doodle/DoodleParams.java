/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. What the editor is given: the picture to open and where to save.
 */
package cn.hzw.doodle;

import java.io.Serializable;

public class DoodleParams implements Serializable {
    public String mImagePath;
    public String mSavePath;
}
