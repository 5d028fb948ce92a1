// Stand-in for androidx.viewbinding's interface, which no registry here serves.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
