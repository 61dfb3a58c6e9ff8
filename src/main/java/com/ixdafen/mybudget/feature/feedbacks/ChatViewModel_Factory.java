/*
 * Builds ChatViewModel instances from a single FeedbackInteractor provider. get() delegates to the
 * static createInstance, which reads the provider and passes its value to the ChatViewModel
 * constructor.
 */
package com.ixdafen.mybudget.feature.feedbacks;

import com.ixdafen.b.a.single.FeedbackInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<FeedbackInteractor> repositoryProvider;

  public ChatViewModel_Factory(Provider<FeedbackInteractor> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChatViewModel get() {
    // The provider is read on each call rather than once at construction, so every call yields a
    // new ChatViewModel.
    return createInstance(repositoryProvider);
  }

  public static ChatViewModel createInstance(Provider<FeedbackInteractor> repositoryProvider) {
    return new ChatViewModel(repositoryProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<FeedbackInteractor> repositoryProvider) {
    return new ChatViewModel_Factory(repositoryProvider);
  }
}
