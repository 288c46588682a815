// Stand-in for Matisse 0.5 (media picker): the choices of the picker being started.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean showSingleMediaType;
    public int themeId;
    public int orientation;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public List<Filter> filters;
    public CaptureStrategy captureStrategy;
    public float thumbnailScale;
    public ImageEngine imageEngine;

    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = null;
        INSTANCE.showSingleMediaType = false;
        INSTANCE.themeId = 0;
        INSTANCE.orientation = -1;
        INSTANCE.maxSelectable = 1;
        INSTANCE.maxImageSelectable = 0;
        INSTANCE.maxVideoSelectable = 0;
        INSTANCE.filters = new ArrayList<>();
        INSTANCE.captureStrategy = null;
        INSTANCE.thumbnailScale = 0.5f;
        // No engine by default here, so no thumbnails load unless one is set; Matisse defaults to
        // its GlideEngine.
        INSTANCE.imageEngine = null;
        return INSTANCE;
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
