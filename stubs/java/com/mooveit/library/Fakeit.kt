// Stand-in for Fakeit (not served by any reachable registry): only the members this app calls, handed on to net.datafaker.
package com.mooveit.library

import net.datafaker.Faker

object Fakeit {
    private lateinit var faker: Faker

    fun init() {
        faker = Faker()
    }

    fun gameOfThrones() = faker.gameOfThrones()
    fun name() = faker.name()
}
