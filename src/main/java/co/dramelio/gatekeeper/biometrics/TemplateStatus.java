package co.dramelio.gatekeeper.biometrics;

/**
 * Quality of a captured face template. Only OK templates are sent to the card.
 */
public enum TemplateStatus {
  OK,
  NO_FACE
}
