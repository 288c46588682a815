// Stand-in for jianxiexpression (com.mabeijianxi, not served): the listeners an expression panel reports to.
// The panel's host (an Activity) implements them; the grids in BaseInsideFragment call them.
package com.mabeijianxi.jianxiexpression;

import android.view.View;

public final class ExpressionGridFragment {
    private ExpressionGridFragment() {
    }

    /** An expression was tapped: str is the expression itself. */
    public interface ExpressionClickListener { void expressionClick(String str); }

    /** The delete key of the panel was tapped. */
    public interface ExpressionDeleteClickListener { void expressionDeleteClick(View v); }

    /** A tapped expression goes to the recents page. */
    public interface ExpressionaddRecentListener { void expressionaddRecent(String str); }
}
