/*
 * CleanerService.showResult posts this with a delay, and running it calls stopSelf on that
 * service.
 */
package com.security.antiviru.removal.clean.protection.helper;

class StopServiceRunnable implements Runnable {
    final CleanerService service;

    StopServiceRunnable(CleanerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
