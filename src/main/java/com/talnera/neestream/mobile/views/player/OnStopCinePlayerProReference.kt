/*
 * Binds a mutable property reference to one MediaPlayer's cinePlayerPro property, so get and set
 * act on that player alone.
 */
package com.talnera.neestream.mobile.views.player

import com.talnera.cineplayerpro.CinePlayerPro
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the player's cinePlayerPro property, used from onStop
 */
internal class OnStopCinePlayerProReference(player: MediaPlayer) : MutablePropertyReference0(player) {

    override val name: String
        get() = "cinePlayerPro"

    public override fun getSignature(): String {
        return "getCinePlayerPro()Lcom/talnera/cineplayerpro/CinePlayerPro;"
    }

    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MediaPlayer::class.java)
    }

    override fun get(): Any? {
        return (this.receiver as MediaPlayer).cinePlayerPro
    }

    /**
     * The cast throws on null or on any type other than CinePlayerPro.
     */
    override fun set(value: Any?) {
        (this.receiver as MediaPlayer).cinePlayerPro = value as CinePlayerPro
    }
}
