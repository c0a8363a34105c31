Stand-in fixture for the ACUCOBOL-GT runtime: marker of the program object GetTermine.cob (the stand-in CVM runs it as Java code).
