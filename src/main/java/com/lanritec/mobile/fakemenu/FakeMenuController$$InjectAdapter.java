package com.lanritec.mobile.fakemenu;

import com.lanritec.mobile.utils.OrientationLocker;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class FakeMenuController$$InjectAdapter extends b_2<FakeMenuController>{
    private b_2<OrientationLocker> orientationLocker;

    public FakeMenuController$$InjectAdapter(){
        super(null, "members/com.lanritec.mobile.fakemenu.FakeMenuController", false, FakeMenuController.class);
    }

    @Override
    public void attach(Linker linker){
        // Resolves the OrientationLocker binding by key; it must be attached before injectMembers
        // is called.
        this.orientationLocker = (b_2<OrientationLocker>) linker.a("com.lanritec.mobile.utils.OrientationLocker", FakeMenuController.class, this.getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings){
        injectMembersBindings.add(this.orientationLocker);
    }

    @Override
    public void injectMembers(FakeMenuController controller){
        // Runs from ContainerInjector in the controller constructor, before any method uses
        // orientationLocker.
        controller.orientationLocker = this.orientationLocker.get();
    }
}
