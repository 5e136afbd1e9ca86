/*
 * When the sort control is clicked, this shows an interstitial ad and then opens a sort dialog
 * over the fragment after the ad is dismissed. The dialog is stored in the fragment's sortDialog
 * field and reused. Its listener is set again on each click, and the dialog is shown with the
 * fragment's current sort type selected. Picking an option writes a numeric sort type and a
 * direction into the fragment, then refreshes its list. The fragment's sort-running flag is
 * cleared once the dialog has been shown.
 */
package app.folder.create

import app.ui.dialog.SortDialog
import app.util.ext.loadInterstitialAd
import app.widget.sort.SortView
import com.yl.box.zjhz.R

class HomeFragmentListener(
    private val fragment: CreateFolderFragment
) : SortView.OnSortClickListener {

    override fun onSortClick() {
        // All dialog work runs in the dismissal callback, so it is skipped if the fragment's view
        // is null by the time the ad closes.
        loadInterstitialAd(
            activity = fragment.requireActivity(),
            onAdDismissed = {
                if (fragment.view == null) return@loadInterstitialAd
                if (fragment.sortDialog == null) {
                    // A dialog is built only when none is stored, so later clicks show the same
                    // instance.
                    fragment.sortDialog = SortDialog(fragment.requireActivity())
                }

                fragment.sortDialog!!.setOnSortTypeListener(object : SortDialog.OnSortTypeListener {
                    override fun onSortTypeSelected(selectedId: Int) {
                        // Each id maps to a type from 0 to 5, with even types ascending and odd
                        // types descending. For example, name descending gives type 1 with
                        // ascending set to false. Any other id changes nothing and does not
                        // refresh the list.
                        when (selectedId) {
                            R.id.rb_sort_by_name_asc -> {
                                // Type and direction are both set before refreshList, so the
                                // refresh sees the new pair.
                                fragment.setSortType(0)
                                fragment.setSortAscending(true)
                                fragment.refreshList()
                            }
                            R.id.rb_sort_by_name_desc -> {
                                fragment.setSortType(1)
                                fragment.setSortAscending(false)
                                fragment.refreshList()
                            }
                            R.id.rb_sort_by_create_time_asc -> {
                                fragment.setSortType(2)
                                fragment.setSortAscending(true)
                                fragment.refreshList()
                            }
                            R.id.rb_sort_by_create_time_desc -> {
                                fragment.setSortType(3)
                                fragment.setSortAscending(false)
                                fragment.refreshList()
                            }
                            R.id.rb_sort_by_modify_time_asc -> {
                                fragment.setSortType(4)
                                fragment.setSortAscending(true)
                                fragment.refreshList()
                            }
                            R.id.rb_sort_by_modify_time_desc -> {
                                fragment.setSortType(5)
                                fragment.setSortAscending(false)
                                fragment.refreshList()
                            }
                        }
                    }
                })

                fragment.sortDialog!!.showNow(
                    fragment.childFragmentManager,
                    "sortDialog"
                )
                fragment.sortDialog!!.setSelectedSortType(
                    fragment.getSortType()
                )
                fragment.setSortRunning(false)
            }
        )
    }
}
