/*
 * Mounts and unmounts an sd-card location through the platform mount service, reached entirely by
 * reflection. getMounter builds a Mounter14 and returns null when its constructor throws. The
 * constructor fetches the "mount" binder from ServiceManager, searches the nested classes of
 * IMountService for one offering asInterface, and binds the service object together with the
 * mountVolume and unmountVolume methods. isAvailable reports whether all three were found; mount
 * and unmount invoke these fields directly, so they rely on that check having passed.
 */
package com.norbetra.android.elixir.version.toggle.v14;

import android.os.IBinder;

import com.norbetra.android.elixir.version.toggle.v7.SdMountToggle7;
import com.norbetra.android.elixir.version.toggle.v8.SdMountToggle8;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * A toggle for sd-card mount info. Use reflection to communicate with the mount service
 */
public class SdMountToggle14 extends SdMountToggle8 {

    public SdMountToggle14(File location) {
        super(location);
    }

    @Override
    protected SdMountToggle7.MounterInterface getMounter() {
        try {
            return new Mounter14();
        } catch (Throwable e) {
            Utils.log(e);
            return null;
        }
    }

    public static class Mounter14 implements SdMountToggle7.MounterInterface {

        /**
         * Service object returned by asInterface, used as the receiver for both reflected methods.
         */
        protected Object service;
        protected Method mountMethod;
        protected Method unmountMethod;

        public Mounter14() throws Exception {
            Class<?> servicemanager = Class.forName("android.os.ServiceManager");
            IBinder binder = (IBinder) servicemanager.getMethod("checkService", String.class).invoke(servicemanager, "mount");

            Class<?> mountservice = Class.forName("android.os.storage.IMountService");

            // Tries each nested class in turn; one lacking any of the three methods is skipped,
            // and the loop stops at the first class where all the lookups succeed. If none
            // succeeds, isAvailable stays false.
            Class<?>[] classes = mountservice.getClasses();
            for (Class<?> clazz : classes) {
                try {
                    Method stub = clazz.getMethod("asInterface", IBinder.class);
                    // asInterface is looked up and called as a static method, so the receiver
                    // passed here does not matter.
                    service = stub.invoke(mountservice, binder);
                    mountMethod = mountservice.getMethod("mountVolume", String.class);
                    unmountMethod = mountservice.getMethod("unmountVolume", String.class, boolean.class,boolean.class);
                    break;
                } catch (NoSuchMethodException e) {
                    // just try next one
                } catch (NoSuchMethodError e) {
                    // just try next one
                }
            }
        }

        @Override
        public boolean isAvailable() {
            return service != null && mountMethod != null && unmountMethod != null;
        }

        @Override
        public void mount(File location) throws Exception {
            // Both calls pass the location as an absolute path string.
            mountMethod.invoke(service, location.getAbsolutePath());
        }

        @Override
        public void unmount(File location) throws Exception {
            unmountMethod.invoke(service, location.getAbsolutePath(), true, false);
        }
    }

}
