package br.com.talvotec.appmobilemotorista;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.pubnub.api.PubNub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import br.com.talvotec.appmobilemotorista.pubnub.service.PubNubService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's part when the app starts or binds one of its own services: the service is created once, each start
 * reaches its onStartCommand, and the binder it returns from onBind is what the app's ServiceConnection receives
 * (Robolectric alone creates no service and hands over null).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceHost extends ShadowContextImpl {

    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static int startId;

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            Service service = services().computeIfAbsent(component.getClassName(), name -> create(name, intent));
            shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        }
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName started = super.startService(intent);
        start(intent);
        return started;
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent intent) {
        ComponentName started = super.startForegroundService(intent);
        start(intent);
        return started;
    }

    private static void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            services().computeIfAbsent(component.getClassName(), name -> create(name, intent))
                    .onStartCommand(intent, 0, ++startId);
        }
    }

    /** The services of this test's app: those of an earlier test's app, whose process is gone, end first. */
    private static Map<String, Service> services() {
        if (!SERVICES.isEmpty() && SERVICES.values().iterator().next().getApplication() != RuntimeEnvironment.getApplication()) {
            endAll();
        }
        return SERVICES;
    }

    private static Service create(String name, Intent intent) {
        try {
            return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Services live as long as the app's process, which ends with each test: PubNub's client leaves its channels and
     * stops with it (else its answers would reach the next test's app), and each test starts new services. Robolectric
     * runs no resetter of a shadow that a test configures, so the next app's first service and Backend.reset call this.
     */
    static void endAll() {
        for (Service service : SERVICES.values()) {
            if (service instanceof PubNubService) {
                try {
                    PubNub pubnub = (PubNub) field(service, "pubnub");
                    if (pubnub != null) {
                        // The app's listener goes first, so that no answer still on its way reaches a later app; then
                        // its subscriptions end: force-destroyed while subscribed, it went on reconnecting.
                        Object listeners = field(field(pubnub, "subscriptionManager"), "listenerManager");
                        ((List<?>) field(listeners, "listeners")).clear();
                        pubnub.unsubscribeAll();
                        pubnub.forceDestroy();
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        SERVICES.clear();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
