// Stand-in for androidx.databinding:viewbinding's one-member interface, which no registry here serves.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
