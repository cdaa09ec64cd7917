/*
 * Resolves car details by id through three tiers: an in-memory LRU cache, a serialized file per
 * car under the car cache path, and a server request whose parsed result is then cached and
 * written to file. Cars whose isAppNeed() is false go only into a separate id set, and later
 * lookups for those ids return without calling back. requestCarConfig fetches a list of outdated
 * car ids and deletes their files, so the next lookup for them falls through to the server.
 */
package com.galmeto.kkcommon.room.car;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.LRUCache;

import java.lang.ref.WeakReference;

public class CarManager {

    /**
     * Holds up to 30 cars that passed isAppNeed(), keyed by carId.
     */
    LRUCache<Integer, Car> carCache = new LRUCache<>(30);

    /**
     * Records up to 100 ids of cars the app does not need; the Boolean only marks presence.
     */
    LRUCache<Integer, Boolean> nonAppCarCache = new LRUCache<>(100);

    private void saveCarToFile(Car car) {
        Util.writeObjectToFile(car, Global.carCachePath, car.carId + "");
    }

    /**
     * Only app-needed cars reach memory and the callback; for any other car the callback is
     * skipped and its id is marked so getCarInfo stops early next time.
     */
    private void cacheCar(Car car, Callback1<Car> callback) {
        if (car != null) {
            if (car.isAppNeed()) {
                carCache.put(car.carId, car);
                if (callback != null) callback.invoke(car);
            } else {
                nonAppCarCache.put(car.carId, true);
            }
        }
    }

    /**
     * Runs on the config response; when parsing failed or the id list is null or empty, no file is
     * touched.
     */
    private void deleteOldCars(ObjectValueParser<OldCars> carParser) throws Exception {
        if (carParser.isSuccess()) {
            OldCars oldCars = carParser.getValue();
            if (oldCars.carIds != null && oldCars.carIds.length > 0) {
                for (int i = 0; i < oldCars.carIds.length; i++) {
                    int old = oldCars.carIds[i];
                    // Only the file is removed; a copy already in carCache stays until the LRU
                    // evicts it.
                    deleteCarFile(old);
                    Log.logHttpReturn("hsw", "delete car info " + old);
                }
            }
        }
    }

    private void deleteCarFile(int carId) {
        Util.deleteFileIfExists(Global.carCachePath + carId);
    }

    /**
     * The nested class creates the single instance the first time Builder is touched, and
     * getInstance copies it into the instance field.
     */
    static class Builder {
        static CarManager INSTANCE = new CarManager();
    }

    public static CarManager getInstance() {
        if (instance == null) {
            instance = Builder.INSTANCE;
        }
        return instance;
    }

    private static CarManager instance;

    /**
     * The car is saved to file even when isAppNeed() is false, so a later file hit runs the same
     * isAppNeed check again in cacheCar.
     */
    private void onCarInfoReceived(WeakReference<Callback1<Car>> weakReference, ObjectValueParser<Car> carParser) throws Exception {
        if (carParser.isSuccess()) {
            Car car = carParser.getValue();
            cacheCar(car, (Callback1<Car>) KKNullCheck.getReferent(weakReference));
            saveCarToFile(car);
            Log.logHttpReturn("hsw", "get car info from server");
        }
    }

    private Car loadCarFromFile(int carId) {
        return (Car) Util.readSerializable(Global.carCachePath, "" + carId);
    }

    /**
     * The non-app check comes first, so known non-app ids never trigger a file read or a network
     * call. Example: a first call for id 7 with no file submits GetCarInfoReq; after the reply is
     * saved, a call made once id 7 is evicted from memory reads the file instead.
     */
    public void getCarInfo(int carId, Callback1<Car> carCallback) {
        if (null != nonAppCarCache.get(carId)) {
            return;
        }
        if (null != carCache.get(carId)) {
            carCallback.invoke(carCache.get(carId));
            Log.logHttpReturn("hsw", "get car info from memory cache");
        } else {
            Car carInfo = loadCarFromFile(carId);
            if (carInfo != null) {
                // The file copy goes through the same isAppNeed check, so a non-app car found on
                // disk is marked and the callback is not run.
                cacheCar(carInfo, carCallback);
                Log.logHttpReturn("hsw", "get car info from file cache");
            } else {
                // A weak reference keeps the pending request from holding the caller's callback
                // alive.
                WeakReference<Callback1<Car>> weakRef = new WeakReference<>(carCallback);
                HttpTaskManager.getInstance().submit(new GetCarInfoReq(carId, carParser -> onCarInfoReceived(weakRef, carParser)));
            }
        }
    }

    public void requestCarConfig() {
        HttpTaskManager.getInstance().submit(new GetCarInfoConfReq(carParser -> deleteOldCars(carParser)));
    }

}
