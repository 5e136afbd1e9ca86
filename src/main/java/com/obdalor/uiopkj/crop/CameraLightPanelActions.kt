/*
 * Wires the clicks and permission results of CameraLightPanel to deferred work: most listeners
 * here build an action object and pass it to the panel's loadInterstitialAd instead of acting at
 * once. Each action reaches back to the panel through the listener or callback it holds, then
 * changes the panel's fields (selectMode, showCard, the card selection) or its views. The two
 * permission callbacks check permission 2 again. On success they open SelectorActivity with
 * request code 700; otherwise a stored flag picks between a hint and the gallery.
 */
package com.obdalor.uiopkj.crop

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.custom.widget.GridLineView
import com.permission.ext.PermissionChecker
import app.common.util.SpUtils as PermissionPrefs
import com.permission.ext.PermissionRequester
import app.util.ext.loadInterstitialAd
import com.yl.box.zjhz.R

/**
 * Holds its listener, not the panel, and reaches the panel through listener.base to call
 * switchMode(2).
 */
class SwitchModeAction(val listener: SwitchModeListener) : () -> Unit {
    override fun invoke() {
        listener.base.switchMode(2)
    }
}

class SwitchModeListener(val base: CameraLightPanel) : View.OnClickListener {
    override fun onClick(v: View?) {
        base.loadInterstitialAd(SwitchModeAction(this))
    }
}

class CardBackClickAction(val listener: CardBackClickListener, val position: Int) : () -> Unit {
    override fun invoke() {
        // Acts only when isAgin is 0; for any other value the click does nothing, even after the
        // ad step.
        if (listener.base.isAgin == 0) {
            listener.base.cardAdapter.setSelected(position)
            val base = listener.base
            // position comes from the adapter's click and indexes cardAdapter.data directly, so it
            // must still be in range when the action runs.
            val type = base.cardAdapter.data[position].type
            // A null type throws here before any preview starts.
            base.selectType(type!!)
            // The preview starts only after the card and its type are chosen, and the camera row
            // and back label are shown only after that.
            listener.base.startPreview()
            listener.base.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
            listener.base.findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        }
    }
}

class CardBackClickListener(val base: CameraLightPanel) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only clicks on the tv_card child count; clicks on other children of the item are
        // ignored.
        if (view.id == R.id.tv_card) {
            base.loadInterstitialAd(CardBackClickAction(this, position))
        }
    }
}

class GridToggleAction(val listener: GridToggleListener) : () -> Unit {
    override fun invoke() {
        // Reads the selected state before changing it: selected means the grid is showing, so this
        // branch hides it. Starting unselected, a tap shows the grid, sets icon gril1 and leaves
        // the state selected.
        if (listener.base.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
            listener.base.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.gril11);
            listener.base.findViewById<GridLineView>(R.id.gridview).visibility = View.GONE
        } else {
            listener.base.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.gril1);
            listener.base.findViewById<GridLineView>(R.id.gridview).visibility = View.VISIBLE
        }
        // The flip comes last so the next tap takes the other branch.
        listener.base.findViewById<ImageView>(R.id.iv_cameta_gril).setSelected(!listener.base.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected)
    }
}

class GridToggleListener(val base: CameraLightPanel) : View.OnClickListener {
    override fun onClick(v: View?) {
        base.loadInterstitialAd(GridToggleAction(this))
    }
}

class ToggleModeAction(val listener: ToggleModeListener) : () -> Unit {
    override fun invoke() {
        // alternates between mode 2 and mode 1
        if (listener.base.selectMode != 2) {
            listener.base.selectMode = 2
        } else {
            listener.base.selectMode = 1
        }
        // If modeAdapter is null, only the field changes and no list is updated.
        listener.base.modeAdapter?.setMode(listener.base.selectMode)
    }
}

class ToggleModeListener(val base: CameraLightPanel) : View.OnClickListener {
    override fun onClick(v: View?) {
        base.loadInterstitialAd(ToggleModeAction(this))
    }
}

class LaunchGallerySelectorAction(val callback: GalleryPermissionAction) : () -> Unit {
    override fun invoke() {
        callback.base.startActivityForResult(
            Intent(callback.base, SelectorActivity::class.java)
                .putExtra("isagin", callback.base.isAgin)
                .putExtra("isSelectorqNumber", callback.base.selectorNumber)
                .putExtra("contentType", callback.base.contentType),
            700
        )
    }
}

class GalleryPermissionAction(val base: CameraLightPanel) : PermissionRequester.Callback {
    override fun onResult() {
        // Asks PermissionChecker again instead of relying on the request's own outcome. If the
        // check fails, a false isFirstStorage shows the hint and a true one opens the gallery.
        if (PermissionChecker(base, 2).check()) {
            base.loadInterstitialAd(LaunchGallerySelectorAction(this))
        } else {
            if (!PermissionPrefs.getBoolean("isFirstStorage")) {
                base.showPermissionHint()
            } else {
                base.openGallery()
            }
        }
    }
}

class LaunchCameraSelectorAction(val callback: CameraPermissionAction) : () -> Unit {
    override fun invoke() {
        callback.base.startActivityForResult(
            Intent(callback.base, SelectorActivity::class.java)
                .putExtra("isagin", callback.base.isAgin)
                .putExtra("isSelectorqNumber", callback.base.selectorNumber)
                .putExtra("contentType", callback.base.contentType),
            700
        )
    }
}

class CameraPermissionAction(val base: CameraLightPanel) : PermissionRequester.Callback {
    override fun onResult() {
        if (PermissionChecker(base, 2).check()) {
            // Same steps as the gallery callback: the same check, the same SelectorActivity,
            // extras and request code.
            base.loadInterstitialAd(LaunchCameraSelectorAction(this))
        } else {
            if (!PermissionPrefs.getBoolean("isFirstStorage")) {
                base.showPermissionHint()
            } else {
                base.openGallery()
            }
        }
    }
}

class ResetTextAction(val text: String, val base: CameraLightPanel) : () -> Unit {
    override fun invoke() {
        // showCard is cleared before applyText runs, so applyText sees it as false.
        base.showCard = false
        base.applyText(text)
    }
}
