/*
 * Enumerates the message types the engine can report, grouped by phase: general errors and info,
 * then DNS, HTTP setup, upload and transfer, ICMP, browser, video, FTP, XML parsing, pause, and
 * upload, abort and network states, ending with LAST. Each constant's id is its declaration order.
 */
package com.p3c.arat.engine;

enum EMsgType
{
    UNKNOWN,
    STATE_MACHINE_ERROR,
    URL_PARSING_ERROR,
    FILE_ERROR,
    SYSTEM_ERROR,
    INFO,
    
    DNS_START,
    DNS_SUCCESS,
    DNS_FAIL,
    
    HTTP_SA_START,
    HTTP_SA_SUCCESS,
    HTTP_SA_FAIL,
    
    HTTP_UPLOAD_TRANSFER_SUCCESS,
    HTTP_UPLOAD_TRANSFER_FAIL,
    
    HTTP_TRANSFER_SUCCESS,
    HTTP_TRANSFER_FAIL,
    HTTP_SESSION_FAIL,
    HTTP_UPLOAD_SESSION_FAIL,

    HTTP_PROGRESS_UPDATE,
    
    ICMP_START,
    ICMP_REQUEST_START,
    ICMP_REQUEST_SUCCESS,
    ICMP_REQUEST_FAIL,
    ICMP_PAUSE_START,
    ICMP_PAUSE_STOP,
    ICMP_FINISH,
    
    BROWSER_REQUEST_START,
    BROWSER_DOCUMENT_COMPLETED,
    BROWSER_REQUEST_SUCCESS,
    BROWSER_REQUEST_FAIL,
    BROWSER_VERIFY_FAIL,
    
    VIDEO_PREPARE_START,
    VIDEO_PREPARE_SUCCESS,
    VIDEO_PREPARE_FAIL,
    VIDEO_DOWNLOAD_SUCCESS,
    VIDEO_DOWNLOAD_FAIL,
    VIDEO_REBUFFER_START,
    VIDEO_REBUFFER_STOP,
    VIDEO_BUFFER_UPDATE,
    VIDEO_PLAYOUT_SUCCESS,
    VIDEO_PLAYOUT_FAIL,
    
    FTP_CONNECT_START,
    FTP_CONNECT_FAIL,
    FTP_LOGIN_SUCCESS,
    FTP_LOGIN_FAIL,
    FTP_NAVIGATE_START,
    FTP_NAVIGATE_SUCCESS,
    FTP_NAVIGATE_FAIL,
    FTP_DOWNLOAD_START,
    FTP_FIRST_DATA_SUCCESS,
    FTP_FIRST_DATA_FAIL,
    FTP_DOWNLOAD_SUCCESS,
    FTP_DOWNLOAD_PROGRESS,
    FTP_DOWNLOAD_FAIL,
    
    XML_PARSING_ERROR,
    XML_PARSING_DONE,
    CONTENT_ERROR,
    
    PAUSE_PROGRESS_UPDATE,
    PAUSE_DONE,
    
    RESULT_UPLOAD_DONE,
    ABORTED,
    NO_NETWORK,
    LAST;
    
    /**
     * Maps an ordinal back to its constant name, so 0 gives "UNKNOWN" and 1 gives
     * "STATE_MACHINE_ERROR". Ids outside 0..LAST throw ArrayIndexOutOfBoundsException, and
     * inserting a constant shifts every later id.
     */
    public static String nameOf(int id)
    {
        return values()[id].name();
    }
}
