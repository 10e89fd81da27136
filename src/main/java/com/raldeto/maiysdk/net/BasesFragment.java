/*
 * Sets up a page when its view is created and undoes the EventBus part when the view is destroyed.
 * The steps run in a fixed order: inflate, then build the presenter, then register, then initView.
 * BasesNoFragment calls the static helpers here, so presenter lookup and registration behave the
 * same in both base classes.
 */
package com.raldeto.maiysdk.net;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

/**
 * Base page: inflates through instantiateView, creates the presenter named by the type argument
 * (constructor (Context, view)), then runs initView. A subclass with a public onEventMainThread
 * method is registered with EventBus while its view exists.
 */
public abstract class BasesFragment<P> extends Fragment {
    protected Context mContext;
    protected P mPresenter;
    protected boolean isPrepared;
    protected boolean isVisible;
    protected boolean isFirstLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = instantiateView(inflater, container, savedInstanceState);
        // This runs after instantiateView, so inflation must not depend on the new presenter. When
        // the view is rebuilt, mPresenter still holds the old presenter until this line replaces
        // it.
        mPresenter = createPresenter(this, mContext);
        // Registration happens before initView, so the subscription is already in place while
        // initView runs.
        register(this);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView. onCreateView can run again after
        // this, so the pairing keeps at most one registration per view.
        unregister(this);
    }

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    /** The presenter of the fragment's type argument, null for a raw subclass. */
    @SuppressWarnings("unchecked")
    static <P> P createPresenter(Fragment fragment, Context context) {
        Class<?> type = fragment.getClass();
        // Walks up to the class that directly extends one of the two bases. For example, if B
        // extends A and A extends BasesFragment<X>, the walk stops at A, and A's generic
        // superclass supplies X.
        while (type.getSuperclass() != BasesFragment.class && type.getSuperclass() != BasesNoFragment.class) {
            type = type.getSuperclass();
        }
        Type superType = type.getGenericSuperclass();
        // A raw subclass such as "extends BasesFragment" gives no type argument, so there is no
        // presenter.
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
        // A type variable or a parameterized type such as Foo<Bar> is not a plain Class, so no
        // presenter is built.
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            for (Constructor<?> constructor : ((Class<?>) argument).getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                // Takes the first public two-argument constructor whose second parameter accepts
                // this fragment, for example (Context, SomeView) where the fragment implements
                // SomeView. The first parameter type is not checked.
                if (parameters.length == 2 && parameters[1].isInstance(fragment)) {
                    return (P) constructor.newInstance(context, fragment);
                }
            }
        } catch (Exception e) {
            // Failures inside the constructor or in reflective access reach the caller as an
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException("cannot create presenter " + argument, e);
        }
        throw new IllegalStateException(argument + " needs a (Context, view) constructor");
    }

    static void register(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            // getMethods returns public methods only, inherited ones included, and matches by name
            // with any parameters. The isRegistered check keeps a subscriber from registering
            // twice, and the return stops after the first match.
            if (method.getName().equals("onEventMainThread") && !EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
                return;
            }
        }
    }

    static void unregister(Object subscriber) {
        // The guard skips subscribers that never registered, such as pages without
        // onEventMainThread.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
