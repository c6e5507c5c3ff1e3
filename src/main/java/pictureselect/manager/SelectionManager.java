package pictureselect.manager;

import java.util.ArrayList;

/**
 * 已选中的图片路径，选图页面和调用者共用一份。
 */
public class SelectionManager {
    private static final SelectionManager instance = new SelectionManager();
    private final ArrayList<String> paths = new ArrayList<>();

    public static SelectionManager getInstance() {
        return instance;
    }

    /**
     * Selects the path, or unselects it when it is selected; false when max are already chosen.
     */
    public boolean toggle(String path, int max) {
        // Removing first means a path is never held twice, and unselecting works even when the
        // list is full.
        if (paths.remove(path)) {
            return true;
        }
        // ArrayList.add always returns true, so the result is just the size check.
        return paths.size() < max && paths.add(path);
    }

    public boolean isSelected(String path) {
        return paths.contains(path);
    }

    /** A copy, in the order chosen. */
    public ArrayList<String> getSelectPaths() {
        return new ArrayList<>(paths);
    }

    public void clear() {
        paths.clear();
    }
}
