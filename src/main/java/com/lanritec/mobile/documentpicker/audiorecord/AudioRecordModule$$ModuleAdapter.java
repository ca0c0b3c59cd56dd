/*
 * Describes AudioRecordModule to the Dagger 1 runtime. It lists the one type the module may inject
 * and registers a ProvidesBinding for each @Provides method, keyed by the returned type's name.
 * Each adapter's get calls the matching module method, after attach has resolved the bindings that
 * method takes as arguments. Scheduler and SystemTimeProvider feed Counter, then Counter and
 * AudioRecorder feed the AudioRecordViewController that AudioRecordActivity receives. Every
 * binding here is marked singleton and library, so one that nothing uses is not reported.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import com.lanritec.mobile.utils.SystemTimeProvider;
import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import java.util.Set;

/**
 * A manifest of {@code @Provides} methods for AudioRecordModule.
 */
public final class AudioRecordModule$$ModuleAdapter extends ModuleAdapter<AudioRecordModule> {
    /**
     * Members keys of the types this module may inject: only AudioRecordActivity.
     */
    private static final String[] INJECTS = new String[] {
            "members/com.lanritec.mobile.documentpicker.audiorecord.AudioRecordActivity",
    };

    /**
     * Empty, like INCLUDES below: anything not provided here must come from the graph this module
     * is added to.
     */
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
    };

    private static final Class<?>[] INCLUDES = new Class<?>[] {
    };

    public AudioRecordModule$$ModuleAdapter() {
        // The trailing flags are overrides false, complete true and library true, matching the
        // @Module annotation.
        super(AudioRecordModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, AudioRecordModule module) {
        // Keys are fully qualified type names and must match the keys requested through linker.requestBinding
        // in the adapters.
        bindings.contributeProvidesBinding("com.lanritec.mobile.documentpicker.audiorecord.AudioRecorder", new ProvideAudioRecorderProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.documentpicker.audiorecord.AudioRecordViewController", new ProvideAudioRecordViewControllerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.utils.SystemTimeProvider", new ProvideSystemTimeProvidesAdapter(module));
        // The Counter key is served by the adapter whose name ends in 2, which calls the module's
        // Counter-returning overload.
        bindings.contributeProvidesBinding("com.lanritec.mobile.documentpicker.audiorecord.Counter", new ProvideAudioRecordViewControllerProvidesAdapter2(module));
        bindings.contributeProvidesBinding("com.lanritec.mobile.documentpicker.audiorecord.Scheduler", new ProviderSchedulerProvidesAdapter(module));
    }

    @Override
    public AudioRecordModule newModule() {
        return new AudioRecordModule();
    }

    /**
     * A {@code Binding} key which invokes {@link AudioRecordModule#providerScheduler()}.
     */
    public static final class ProviderSchedulerProvidesAdapter extends ProvidesBinding<Scheduler> {
        private final AudioRecordModule module;

        public ProviderSchedulerProvidesAdapter(AudioRecordModule module) {
            // Arguments are the key, the singleton flag, and the module class and method names
            // that identify this provider.
            super("com.lanritec.mobile.documentpicker.audiorecord.Scheduler", true, "com.lanritec.mobile.documentpicker.audiorecord.AudioRecordModule", "providerScheduler");
            this.module = module;
            // Library bindings are exempt from the unused-binding check.
            setLibrary(true);
        }

        @Override
        public Scheduler get() {
            // Takes no dependencies, so there is no attach or getDependencies override.
            return module.providerScheduler();
        }
    }

    /**
     * A {@code Binding} key which invokes {@link AudioRecordModule#provideAudioRecordViewController(Scheduler, SystemTimeProvider)}.
     */
    public static final class ProvideAudioRecordViewControllerProvidesAdapter2 extends ProvidesBinding<Counter> {
        private final AudioRecordModule module;
        /**
         * Null until attach runs; get must not be called before linking.
         */
        private Binding<Scheduler> scheduler;
        private Binding<SystemTimeProvider> timeProvider;

        public ProvideAudioRecordViewControllerProvidesAdapter2(AudioRecordModule module) {
            super("com.lanritec.mobile.documentpicker.audiorecord.Counter", true, "com.lanritec.mobile.documentpicker.audiorecord.AudioRecordModule", "provideAudioRecordViewController");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Both keys are registered by this same module in getBindings above.
            scheduler = (Binding<Scheduler>) linker.requestBinding("com.lanritec.mobile.documentpicker.audiorecord.Scheduler", AudioRecordModule.class, getClass().getClassLoader());
            timeProvider = (Binding<SystemTimeProvider>) linker.requestBinding("com.lanritec.mobile.utils.SystemTimeProvider", AudioRecordModule.class, getClass().getClassLoader());
        }

        @Override
        public Counter get() {
            // Arguments go in the overload's parameter order: scheduler, then time provider.
            return module.provideAudioRecordViewController(scheduler.get(), timeProvider.get());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
            // Both feed the provider method directly, so they belong in getBindings.
            getBindings.add(scheduler);
            getBindings.add(timeProvider);
        }
    }

    /**
     * A {@code Binding} key which invokes {@link AudioRecordModule#provideSystemTime()}.
     */
    public static final class ProvideSystemTimeProvidesAdapter extends ProvidesBinding<SystemTimeProvider> {
        private final AudioRecordModule module;

        public ProvideSystemTimeProvidesAdapter(AudioRecordModule module) {
            super("com.lanritec.mobile.utils.SystemTimeProvider", true, "com.lanritec.mobile.documentpicker.audiorecord.AudioRecordModule", "provideSystemTime");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public SystemTimeProvider get() {
            return module.provideSystemTime();
        }
    }

    /**
     * A {@code Binding} key which invokes {@link AudioRecordModule#provideAudioRecordViewController(Counter, AudioRecorder)}.
     */
    public static final class ProvideAudioRecordViewControllerProvidesAdapter extends ProvidesBinding<AudioRecordViewController> {
        private final AudioRecordModule module;
        /**
         * Null until attach; filled from the Counter and AudioRecorder keys.
         */
        private Binding<Counter> counter;
        private Binding<AudioRecorder> recorder;

        public ProvideAudioRecordViewControllerProvidesAdapter(AudioRecordModule module) {
            super("com.lanritec.mobile.documentpicker.audiorecord.AudioRecordViewController", true, "com.lanritec.mobile.documentpicker.audiorecord.AudioRecordModule", "provideAudioRecordViewController");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Requesting Counter ties this binding to the adapter under that key. A controller is
            // therefore built only after its Counter, and that Counter after its scheduler and
            // time provider.
            counter = (Binding<Counter>) linker.requestBinding("com.lanritec.mobile.documentpicker.audiorecord.Counter", AudioRecordModule.class, getClass().getClassLoader());
            recorder = (Binding<AudioRecorder>) linker.requestBinding("com.lanritec.mobile.documentpicker.audiorecord.AudioRecorder", AudioRecordModule.class, getClass().getClassLoader());
        }

        @Override
        public AudioRecordViewController get() {
            // Two module methods share this name; this call reaches the one taking a Counter and
            // an AudioRecorder.
            return module.provideAudioRecordViewController(counter.get(), recorder.get());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
            // Reported so the linker attaches both before this binding is used.
            getBindings.add(counter);
            getBindings.add(recorder);
        }
    }

    /**
     * A {@code Binding} key which invokes {@link AudioRecordModule#provideAudioRecorder()}.
     */
    public static final class ProvideAudioRecorderProvidesAdapter extends ProvidesBinding<AudioRecorder> {
        private final AudioRecordModule module;

        public ProvideAudioRecorderProvidesAdapter(AudioRecordModule module) {
            super("com.lanritec.mobile.documentpicker.audiorecord.AudioRecorder", true, "com.lanritec.mobile.documentpicker.audiorecord.AudioRecordModule", "provideAudioRecorder");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public AudioRecorder get() {
            // Each call builds a recorder around a new MediaRecorder; the singleton flag above
            // limits that to once per graph.
            return module.provideAudioRecorder();
        }
    }
}
