package com.peldedex.adcode;

public abstract class BaseAdapterRequest extends AssistedListener implements ExtendAssist.Callback {

    /**
     * 通过传入的 {@link ExtendAssist} 完成父类初始化与回调注册。
     *
     * @param update 外部提供的 ExtendAssist 实例。
     */
    public BaseAdapterRequest(ExtendAssist update) {
        // The factory passed to the parent creates an ExtendAssist.Model for each position.
        super(new ModelAssist<>(new CallbackFactory()));
        // The callback is registered before setExtendAssist, so the assist already points back to
        // this object when it is attached.
        update.setCallback(this);
        setExtendAssist(update);
    }

    /**
     * 无参入口：内部创建一个 ExtendAssist 并委托给有参构造。
     */
    public BaseAdapterRequest() {
        this(new ExtendAssist());
    }

    /**
     * 为给定 id 创建一个 {@link ExtendAssist.Model}。
     */
    public static class CallbackFactory implements ModelHandler.ModelFactory {
        @Override
        public ModelHandler.Model create(int position) {
            return new ExtendAssist.Model(position);
        }
    }

}
