package com.p3c.arat.engine;

/**
 * ServiceLauncher's callbacks: a service was created for a task, and the active service is done.
 */
interface EngineController {
    void attach(MessageService service);

    void stop();
}
