Stand-in fixture for the ACUCOBOL-GT runtime: panel file f6.pan
