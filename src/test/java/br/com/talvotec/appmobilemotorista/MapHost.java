package br.com.talvotec.appmobilemotorista;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays Google Maps' part, which needs Play services: a GoogleMap over a stand-in delegate, and the camera and bitmap
 * factories initialised as the Maps SDK does when the map loads. Every call the app makes on the map (and on the
 * markers, polylines and settings it gets back) is recorded with its arguments; a value set on one of those objects
 * is what its getter answers, anything else answers its type's default.
 */
final class MapHost {

    /** Each call the app made: the method name followed by its arguments. */
    static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    private MapHost() {
    }

    /** A map ready for the app's OnMapReadyCallback. */
    static GoogleMap map() throws Exception {
        CALLS.clear();
        for (Class<?> factory : new Class<?>[]{CameraUpdateFactory.class, BitmapDescriptorFactory.class}) {
            for (Field field : factory.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType().isInterface()) {
                    field.setAccessible(true);
                    field.set(null, stand(field.getType(), new HashMap<>()));
                }
            }
        }
        return new GoogleMap((IGoogleMapDelegate) stand(IGoogleMapDelegate.class, new HashMap<>()));
    }

    /** The arguments of each call to the named method, oldest first. */
    static List<Object[]> calls(String method) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : CALLS) {
            if (call[0].equals(method)) {
                Object[] args = new Object[call.length - 1];
                System.arraycopy(call, 1, args, 0, args.length);
                found.add(args);
            }
        }
        return found;
    }

    private static Object stand(Class<?> type, Map<String, Object> values) {
        return Proxy.newProxyInstance(MapHost.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName() + values;
                default:
                    break;
            }
            CALLS.add(call);
            String name = method.getName();
            if (name.startsWith("set") && args != null && args.length == 1) {
                values.put(name.substring(3), args[0]);
            }
            return answer(method, values);
        });
    }

    private static Object answer(Method method, Map<String, Object> values) {
        Class<?> type = method.getReturnType();
        String name = method.getName();
        Object set = values.get(name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name);
        if (set != null && (type.isInstance(set) || type.isPrimitive())) {
            return set;
        }
        if (type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type.isPrimitive()) {
            return type == float.class ? 0f : type == double.class ? 0d : type == long.class ? 0L : 0;
        }
        if (type == CameraPosition.class) {
            return new CameraPosition(new LatLng(0, 0), 15, 0, 0);
        }
        if (type.isInterface() && type.getName().startsWith("com.google.android.gms")) {
            Map<String, Object> own = new HashMap<>();
            Object[] last = CALLS.isEmpty() ? null : CALLS.get(CALLS.size() - 1);
            if (last != null && last.length > 1 && last[1] instanceof MarkerOptions) {
                own.put("Position", ((MarkerOptions) last[1]).getPosition());
                own.put("Title", ((MarkerOptions) last[1]).getTitle());
            }
            return stand(type, own);
        }
        return null;
    }
}
