/*
 * Assigns each settings entry a numeric id; Helper builds settings rows from these ids and treats
 * PoweredBy specially.
 */
package com.talnera.neestream.mobile.utils

enum class NeeSettings (var id: Int) {
    MyPlan (1),
    AddDevice (22),
    Devicelist(11),
    ChangePassword (33),
    MyWallet (23),
    ShareApp (2),
    RateUs (3),
    AboutNeestream (4),
    Language (24),
    Feedback (5),
    Terms (6),
    Privacy (7),
    Faq (8),
    MyLocation (9),
    Logout (10),
    PoweredBy (0);
}
