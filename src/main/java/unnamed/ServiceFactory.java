package unnamed;

import android.content.Context;

public final class ServiceFactory implements InstanceFactory<ContextService>{
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<ServiceDependency> dependencyProvider;

    public ServiceFactory(InstanceProvider<Context> contextProvider, InstanceProvider<ServiceDependency> dependencyProvider){
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static ServiceFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<ServiceDependency> dependencyProvider){
        return new ServiceFactory(contextProvider, dependencyProvider);
    }

    /**
     * The dependency is cast without a check; an argument that is not a ServiceDependency throws
     * ClassCastException.
     */
    public static ContextService createInstance(Context context, Object dependency){
        return new ContextService(context, (ServiceDependency) dependency);
    }

    @Override
    public ContextService get(){
        return createInstance(contextProvider.get(), dependencyProvider.get());
    }
}
