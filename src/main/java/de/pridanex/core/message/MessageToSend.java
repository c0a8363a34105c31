/*
 * Pairs a GenericRequest with a MessageDto: the constructor stores both references as passed, with
 * no null check, and the two getters hand them back.
 */
package de.pridanex.core.message;

import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.dto.message.MessageDto;

public class MessageToSend {

	private GenericRequest request;
	private MessageDto messageDto;

	public MessageToSend(GenericRequest request, MessageDto messageDAO) {
		this.request = request;
		this.messageDto = messageDAO;
	}

	public GenericRequest getRequest() {
		return request;
	}

	public MessageDto getMessageDto() {
		return messageDto;
	}

}
