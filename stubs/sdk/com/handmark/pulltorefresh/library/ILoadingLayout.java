// Stand-in for the pull-to-refresh library's loading-layout interface: the label under the refreshing indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
