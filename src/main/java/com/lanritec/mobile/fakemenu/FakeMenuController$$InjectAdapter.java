/*
 * Dagger members-injection binding for FakeMenuController: attach looks up the OrientationLocker
 * binding, getDependencies declares it, and injectMembers sets the controller's field from it, so
 * attach must run before injectMembers.
 */
package com.lanritec.mobile.fakemenu;

import com.lanritec.mobile.utils.OrientationLocker;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class FakeMenuController$$InjectAdapter extends Binding<FakeMenuController>{
    private Binding<OrientationLocker> orientationLocker;

    public FakeMenuController$$InjectAdapter(){
        // No provide key and no singleton flag: this binding fills in an existing controller
        // rather than creating one.
        super(null, "members/com.lanritec.mobile.fakemenu.FakeMenuController", false, FakeMenuController.class);
    }

    @Override
    public void attach(Linker linker){
        this.orientationLocker = (Binding<OrientationLocker>) linker.requestBinding("com.lanritec.mobile.utils.OrientationLocker", FakeMenuController.class, this.getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings){
        injectMembersBindings.add(this.orientationLocker);
    }

    @Override
    public void injectMembers(FakeMenuController controller){
        controller.orientationLocker = this.orientationLocker.get();
    }
}
