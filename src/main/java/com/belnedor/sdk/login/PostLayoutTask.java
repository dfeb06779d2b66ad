package com.belnedor.sdk.login;

// Task that calls showPopWindow with the view's context.
class PostLayoutTask implements Runnable {
    final AccountLoginView owner;

    PostLayoutTask(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showPopWindow(owner.activity);
    }
}
