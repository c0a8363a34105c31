package de.bravania.shared.service.manufacturer.ford.xfi;

/**
 * Test-Szenarien der XFI-Schnittstellen. MOCK, BASIC und PHASE1 laufen gegen den
 * MotiveRetail-Testdienst, PHASE2 gegen die Ford-QA-Umgebung.
 */
public enum EvaluationType {
	MOCK,
	BASIC,
	PHASE1,
	PHASE2
}
