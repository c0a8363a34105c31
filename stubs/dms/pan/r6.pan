Stand-in fixture for the ACUCOBOL-GT runtime: panel file r6.pan
