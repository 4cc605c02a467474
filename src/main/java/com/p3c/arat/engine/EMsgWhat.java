/*
 * Enumerates message categories: radio, ICMP, HTTP, browser, FTP, control, pause.
 */
package com.p3c.arat.engine;

enum EMsgWhat
{
    UNKNOWN,
    RADIO,
    ICMP,
    HTTP,
    BROWSER,
    YTUBE,
    CTRL,
    PAUSE,
    FTP,
    LAST;
}
