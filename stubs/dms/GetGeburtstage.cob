Stand-in fixture for the ACUCOBOL-GT runtime: marker of the program object GetGeburtstage.cob (the stand-in CVM runs it as Java code).
