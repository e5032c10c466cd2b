package bus;

public class EventBus extends org.greenrobot.eventbus.EventBus {
}
