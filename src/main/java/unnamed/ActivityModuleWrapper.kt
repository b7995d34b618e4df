package unnamed

/**
 * ApplicationModule members are all delegated to the given instance; only the per-activity values
 * are held here.
 */
class ActivityModuleWrapper(
    applicationModule: ApplicationModule,
    override val ad: Ad,
    override val activityResultListener: ActivityResultListener,
    override val internetConnectionDialog: InternetConnectionDialog,
    override val networkConnectionMonitor: NetworkConnectionMonitor,
    override val videoTrackingDelegate: VideoTrackingDelegate,
    eventPublisher: EventPublisher,
    fullScreenSharedConnector: FullScreenConnector
) : ModuleAccessor,
    ApplicationModule by applicationModule {
    /**
     * Stored under the types ModuleAccessor declares rather than the parameter types.
     */
    override val eventPublisher: EventPublisherContract = eventPublisher
    override val fullScreenSharedConnector: FullScreenSharedConnector = fullScreenSharedConnector
}
