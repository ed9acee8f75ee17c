/*
 * Eight callbacks, each handed an FYResponse: an overall init and close, plus an open-and-close
 * pair each for service, conversation and questionnaire.
 */
package com.brivania.service;

/**
 * Customer-service results for the game.
 */
public interface FYServiceListener {

	void fysInitCallback(FYResponse data);

	void fysServiceInitCallback(FYResponse data);

	void fysServiceCloseCallback(FYResponse data);

	void fysConversationCallback(FYResponse data);

	void fysConversationCloseCallback(FYResponse data);

	void fysQuestionnaireCallback(FYResponse data);

	void fysQuestionnaireCloseCallback(FYResponse data);

	void fysCloseCallBack(FYResponse data);
}
