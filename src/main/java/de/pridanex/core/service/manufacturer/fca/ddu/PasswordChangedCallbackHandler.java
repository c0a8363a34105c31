package de.pridanex.core.service.manufacturer.fca.ddu;

/**
 * Wird aufgerufen, wenn DDU bei der Anmeldung ein neues Passwort vergeben hat
 */
public interface PasswordChangedCallbackHandler {

    public void passwordChanged(String newPassword);
}
