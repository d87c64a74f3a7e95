/*
 * In-memory publish/subscribe store with two namespaces, string keys and classes, each holding a
 * sticky last value and a PublishSubject per key or class. Subjects are created the first time
 * something is observed. Put and post methods store a value and then emit it, the quiet variants
 * only store it, and removals emit NO_VALUE. Sticky observers get the current value first through
 * startWith. Class matching goes by assignability, so a subject for a supertype also receives
 * posts of its subclasses.
 */
package com.torbedor.app.view.block;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataBus {

    /**
     * Nulls are never stored here: putValue and setStickyValue turn a null into a removal, and
     * ConcurrentHashMap rejects nulls.
     */
    final private Map<String, Object> stickyValues = new ConcurrentHashMap<>();
    final private Map<String, Subject> subjectsByKey = new ConcurrentHashMap<>();

    /**
     * Keyed by the exact runtime class of each stored object, so there is one value per concrete
     * class.
     */
    final private Map<Class, Object> stickyByClass = new ConcurrentHashMap<>();
    final private Map<Class, Subject> subjectsByClass = new ConcurrentHashMap<>();

    // emitted to subscribers when no stored value exists
    static Object NO_VALUE = new Object();

    /**
     * Returns the first stored value whose class is clazz or a subtype of it; ConcurrentHashMap
     * iteration order is unspecified, so with several matches which one wins is not fixed.
     * Example: a stored ArrayList is found by List.class.
     */
    public <T> T findByClass(Class<T> clazz) {
        for (Class type : stickyByClass.keySet()) {
            if (clazz.isAssignableFrom(type)) {
                return (T) stickyByClass.get(type);
            }
        }
        return null;
    }

    public Object getStickyValue(String key) {
        return stickyValues.get(key);
    }

    public <T> Observable<T> observeClass(Class<T> clazz) {
        Subject<T> subject;
        // The subject is created once and then reused; posts made before any observer registers
        // reach no one.
        if (subjectsByClass.containsKey(clazz)) {
            subject = (Subject<T>) subjectsByClass.get(clazz);
        } else {
            subject = PublishSubject.create();
            subjectsByClass.put(clazz, subject);
        }
        return subject;
    }

    public <T> Observable<T> observeKey(String key) {
        Subject<T> subject;
        if (subjectsByKey.containsKey(key)) {
            subject = (Subject<T>) subjectsByKey.get(key);
        } else {
            subject = PublishSubject.create();
            subjectsByKey.put(key, subject);
        }
        return subject;
    }

    public <T> Observable<T> observeClassSticky(Class<T> clazz) {
        Subject<T> subject;
        if (subjectsByClass.containsKey(clazz)) {
            subject = (Subject<T>) subjectsByClass.get(clazz);
        } else {
            subject = PublishSubject.create();
            subjectsByClass.put(clazz, subject);
        }
        // The stored value is emitted first and live posts follow; with nothing stored, no initial
        // item (not even NO_VALUE) is emitted.
        return findByClass(clazz) == null ? subject : subject.startWith(findByClass(clazz));
    }

    public <T> Observable<T> observeKeySticky(String key) {
        Subject<T> subject;
        if (subjectsByKey.containsKey(key)) {
            subject = (Subject<T>) subjectsByKey.get(key);
        } else {
            subject = PublishSubject.create();
            subjectsByKey.put(key, subject);
        }
        // Same as the class version: the current value comes first, and nothing is emitted first
        // when the key is absent.
        return getStickyValue(key) == null ? subject : subject.startWith((T) getStickyValue(key));
    }

    /**
     * Sends the value found for clazz to every subject registered for clazz or one of its
     * supertypes. Example: posting Integer reaches subjects for Integer, Number and Object. With
     * no value, NO_VALUE is sent even though the observable is typed T.
     */
    public void postClass(Class clazz) {
        Object value = findByClass(clazz);
        for (Class type : subjectsByClass.keySet()) {
            if (type.isAssignableFrom(clazz)) {
                subjectsByClass.get(type).onNext(value == null ? NO_VALUE : value);
            }
        }
    }

    public void postKey(String key) {
        if (subjectsByKey.containsKey(key)) {
            // With no subject, the post is dropped, but the value stays available to later sticky
            // observers.
            subjectsByKey.get(key).onNext(getStickyValue(key) == null ? NO_VALUE : getStickyValue(key));
        }
    }

    public void putBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Each extra goes through putValue, so a null extra removes that key and emits NO_VALUE.
        for (String key : bundle.keySet()) {
            putValue(key, bundle.get(key));
        }
    }

    public <T> void postByClass(T data) {
        if (data == null) {
            return;
        }
        // Replaces only the value of exactly the same class; values of subclasses are kept.
        stickyByClass.put(data.getClass(), data);
        postClass(data.getClass());
    }

    public void putValue(String key, Object value) {
        if (value == null) {
            // A null value means removal, which still notifies observers with NO_VALUE.
            removeValue(key);
            return;
        }
        stickyValues.put(key, value);
        postKey(key);
    }

    public <T> void putClassQuietly(T data) {
        if (data == null) {
            return;
        }
        // Stored without emitting; findByClass and later sticky observers will see it.
        stickyByClass.put(data.getClass(), data);
    }

    /**
     * Like putValue but emits nothing, whether the value is stored or removed.
     */
    public void setStickyValue(String key, Object value) {
        if (value == null) {
            stickyValues.remove(key);
            return;
        }
        stickyValues.put(key, value);
    }


    public void putIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        putBundle(intent.getExtras());
    }

    /**
     * Removes every value of clazz or a subtype, which is safe while iterating because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    public void removeByClass(Class clazz) {
        for (Class type : stickyByClass.keySet()) {
            if (clazz.isAssignableFrom(type)) {
                stickyByClass.remove(type);
            }
        }
        for (Class type : subjectsByClass.keySet()) {
            // Strict subtypes get NO_VALUE here; clazz itself is left to postClass below, which
            // covers it and its supertypes, so none of them is signalled twice.
            if (type != clazz && clazz.isAssignableFrom(type)) {
                subjectsByClass.get(type).onNext(NO_VALUE);
            }
        }
        postClass(clazz);
    }

    public void removeValue(String key) {
        // Observers of the key receive NO_VALUE; without an observer this only deletes the value.
        stickyValues.remove(key);
        postKey(key);
    }
}
