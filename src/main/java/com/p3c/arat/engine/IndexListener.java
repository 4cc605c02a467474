package com.p3c.arat.engine;

/**
 * Told by MultipartFileInputStream how many bytes each read handed out.
 */
interface IndexListener {
    void onIndex(int bytes);
}
