/*
 * Cast expanded-controller screen that adds a Cast media route button to its options menu.
 */
package com.talnera.neestream.mobile.expandedcontrols

import android.view.Menu

import com.talnera.neestream.mobile.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class ExpandedControlsActivity : ExpandedControllerActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base setup runs first, then the expanded_controller items are added and the route
        // button is bound to media_route_menu_item.
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(
            this,
            menu,
            R.id.media_route_menu_item
        )
        return true
    }

}
